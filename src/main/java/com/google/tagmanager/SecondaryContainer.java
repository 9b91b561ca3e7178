package com.google.tagmanager;

/**
 * Made by ObjectFactory.newSecondary(); nothing here uses its members.
 */
class SecondaryContainer {}
