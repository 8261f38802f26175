package model;

/**
 * The ad banner of one home-page category section, filled by S_Paser from "scAdMessage"; it holds
 * what a home-page ad holds.
 */
public class S_ScAdMessage extends S_AdImage {
}
