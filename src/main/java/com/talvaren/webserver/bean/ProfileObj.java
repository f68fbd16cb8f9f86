package com.talvaren.webserver.bean;

/**
 * The answer to login: errCode 0 on success, with the user's sex, nickname and email.
 */
public class ProfileObj {
    int errCode;
    boolean isMale;
    String nickName;
    String eMail;

    public ProfileObj(int errCode, boolean isMale, String nickName, String eMail){
        this.errCode = errCode;
        this.isMale = isMale;
        this.nickName = nickName;
        this.eMail = eMail;
    }

    public int getErrCode(){
        return errCode;
    }

    public boolean isMale(){
        return isMale;
    }

    public String getNickName(){
        return nickName;
    }

    public String geteMail(){
        return eMail;
    }
}
