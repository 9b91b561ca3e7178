package com.google.tagmanager;

/**
 * Made by u.b(); the files use no members of it.
 */
class cj {}
