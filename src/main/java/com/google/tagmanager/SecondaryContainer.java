package com.google.tagmanager;

/**
 * Made by ObjectFactory.newSecondary(); the files use no members of it.
 */
class SecondaryContainer {}
