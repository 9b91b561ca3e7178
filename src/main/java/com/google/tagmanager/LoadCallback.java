package com.google.tagmanager;

/**
 * The callback through which a loader (m) reports what it loaded; the files call none of its
 * members.
 */
interface LoadCallback<T> {}
