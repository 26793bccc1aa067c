/*
 * Holds a single float total and nothing else.
 */
package com.melrorio.zashpoc.dao.model;

public class Check {

    public float total;
}
