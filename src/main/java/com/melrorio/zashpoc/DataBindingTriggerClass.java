/*
 * Empty class that declares no members and has no behaviour.
 */
package com.melrorio.zashpoc;

public class DataBindingTriggerClass {
}
