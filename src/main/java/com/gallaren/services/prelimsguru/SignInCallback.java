package com.gallaren.services.prelimsguru;

public interface SignInCallback {

    void onStart();

    void onStop();

}
