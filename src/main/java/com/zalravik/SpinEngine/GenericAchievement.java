/*
 * Holds one achievement's identifiers, quantity, display text and whether it has been achieved.
 */
package com.zalravik.SpinEngine;

public class GenericAchievement
{
  public int symbolID;
  public byte patternID;
  public byte quantity;
  public String qtyString  = "";
  public String image      = "";
  public String msgline1   = "";
  public String msgline2   = "";
  public String comment    = "";
  boolean achieved;
}
