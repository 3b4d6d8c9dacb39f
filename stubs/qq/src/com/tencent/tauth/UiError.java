// Stand-in for the QQ open SDK's error (com.tencent.tauth.UiError), which no package registry serves.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
