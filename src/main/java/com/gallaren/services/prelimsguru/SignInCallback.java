/*
 * Reports a sign-in outcome through one of two methods, neither carrying data.
 */
package com.gallaren.services.prelimsguru;

public interface SignInCallback {

    void onSuccess();

    void onFailure();

}
