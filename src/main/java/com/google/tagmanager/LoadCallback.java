package com.google.tagmanager;

/**
 * The callback through which a ResourceLoader reports what it loaded; the files call none of its
 * members.
 */
interface LoadCallback<T> {}
