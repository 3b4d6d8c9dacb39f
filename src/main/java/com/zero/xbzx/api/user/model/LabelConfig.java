package com.zero.xbzx.api.user.model;

import java.util.List;

/** The labels (their values) a student chose. */
public class LabelConfig {
    public List<String> labels;

    public LabelConfig(List<String> labels) {
        this.labels = labels;
    }
}
