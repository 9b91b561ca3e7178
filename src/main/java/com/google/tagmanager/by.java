package com.google.tagmanager;

/**
 * Made by u.a(); the files use no members of it.
 */
class by {}
