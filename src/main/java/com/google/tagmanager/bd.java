package com.google.tagmanager;

/**
 * Made by dd.e(); the files use no members of it.
 */
class bd {}
