/*
 * Makes HttpClient send basic authentication with the first request to a host instead of waiting
 * for a 401 challenge. Before each request it reads the auth state, the credentials provider and
 * the target host from the execution context. When no scheme is chosen yet and credentials exist
 * for that host and port, it installs a BasicScheme with them; otherwise the request goes out
 * unchanged.
 */
package com.pririria.app.taximeter.lib;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class AuthInterceptor implements HttpRequestInterceptor{
    public void process(HttpRequest request, HttpContext context) {
        AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
        CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
        HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        
        if(authState.getAuthScheme() == null){
            AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
            Credentials creds = credsProvider.getCredentials(authScope);
            if(creds != null){
                authState.setAuthScheme(new BasicScheme());
                authState.setCredentials(creds);
            }
        } 
    }
}
