package com.lanvedex.base.repository;

/** Receives the result of one BookRepository call. */
public interface BookRepListener<T> {
    void onDataReceived(T data);

    void onError(String errorMessage);
}
