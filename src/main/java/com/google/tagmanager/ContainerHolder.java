package com.google.tagmanager;

/**
 * Made by ObjectFactory.newPrimary(); nothing here uses its members.
 */
class ContainerHolder {}
