package com.google.tagmanager;

/**
 * Made by u.b(); nothing here uses its members.
 */
class cj {}
