package com.google.tagmanager;

/**
 * The callback through which a ResourceLoader reports what it loaded; nothing here calls its
 * members.
 */
interface LoadCallback<T> {}
