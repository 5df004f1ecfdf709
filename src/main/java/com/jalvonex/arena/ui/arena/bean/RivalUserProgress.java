/*
 * Serializable progress row for one rival: answer count, nickname, sex, level, id, face URL and a
 * submitted flag.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

public class RivalUserProgress  implements  Serializable{

    private static final long serialVersionUID = -1431539022165212933L;
    
    
    
    /**
     * Stored as a String, so arithmetic on it needs parsing first.
     */
    public String answerNum;
    public String userNickName;
    public String userSex;
    public String userLevel;
    public String userid;
    public String userFaceUrl;
    public boolean isSumbit;
    
}
