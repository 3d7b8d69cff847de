// Stand-in for the Fast Android Networking library, which no registry serves: only the members
// the app calls. post(url) starts a form POST request (see ANRequest).
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest post(String url) {
        return new ANRequest(url);
    }
}
