/*
 * Holds one saved stadium entry as plain strings, each defaulting to empty.
 */
package com.ixtaro.newtennis.bean;

public class CollectGroundBean {


   public String address = "";
   public String distance = "";
   public String stadiumName = "";
   public String isMember = "";
   public String cheap = "";
   public String stadiumId = "";
   public String stadiumImg = "";
   public String device = "";
}
