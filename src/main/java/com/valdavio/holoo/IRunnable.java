/*
 * Callback like Runnable that receives one argument of type T.
 */
package com.valdavio.holoo;

public interface IRunnable<T>
{
    void run(T arg);
}
