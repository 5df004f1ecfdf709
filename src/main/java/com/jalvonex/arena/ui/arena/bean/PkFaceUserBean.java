/*
 * One participant row in a PK result: user id, numeric rank, score as a string, and nickname.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

public class PkFaceUserBean   implements  Serializable{


    private static final long serialVersionUID = -6950190835984294650L;
    public String P_UserId;
    public int P_Ranking;   
    public String P_Score;
    public String P_NickName;
}
