package com.talnemex.v3.items

/** The "add a profile" entry at the end of the profiles list. */
class NewProfileItem
