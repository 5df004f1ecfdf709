/*
 * Plain holder for three strings labelled face, ids and names. It does no parsing of their
 * contents.
 */
package com.jalvonex.arena.ui.arena.bean;

public class PotectMDMUserInfoBean {
  public String mdmPersonFace;
  
  public String mdmPersonIds;
  
  public String mdmPersonNames;
}
