/*
 * Holds a single public success flag that reads false until assigned.
 */
package com.renrofen.model.v2;

public class SwitchTeamModel {

    public boolean success;
}
