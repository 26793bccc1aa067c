/*
 * Carries one boolean, isRegisterClose, which is set through setRegisterClose and read through
 * isRegisterClose().
 */
package com.melrorio.zashpoc.dao.model;

public class MessageEvent {

    public boolean isRegisterClose;

    public boolean isRegisterClose() {
        return isRegisterClose;
    }

    public void setRegisterClose(boolean registerClose) {
        isRegisterClose = registerClose;
    }
}
