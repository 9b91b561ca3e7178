package com.google.tagmanager;

/**
 * Made by dd.e(); nothing here uses its members.
 */
class bd {}
