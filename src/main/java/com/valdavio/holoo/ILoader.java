/*
 * Callback returning a T from OnStart; HelpActivity passes one to BeginLoad.
 */
package com.valdavio.holoo;

public interface ILoader<T> {
     T OnStart();
}
