package com.google.tagmanager;

/**
 * Made by u.a(); nothing here uses its members.
 */
class by {}
