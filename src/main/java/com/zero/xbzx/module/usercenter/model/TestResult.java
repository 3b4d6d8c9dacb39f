package com.zero.xbzx.module.usercenter.model;

/** The states of a subject's ability test, by the code the server gives them. */
public enum TestResult {
    未测试(0), 审核中(1), 测试中(2), 测试不通过(3), 测试通过(4);

    private final Integer result;

    TestResult(Integer result) {
        this.result = result;
    }

    public Integer getResult() {
        return result;
    }
}
