package com.google.tagmanager;

/**
 * Made by ObjectFactory.newPrimary(); the files use no members of it.
 */
class ContainerHolder {}
