/*
 * Empty class; it has no members, holds no state and runs nothing.
 */
package com.peldavik.kanape;

public class DataBindingInfo {}
