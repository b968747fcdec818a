package com.talnemex.adapters;

/**
 * The item shown by simple_item (its "model" variable).
 */
public interface SimpleModel {
}
