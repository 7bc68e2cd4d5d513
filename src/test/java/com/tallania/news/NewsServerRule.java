package com.tallania.news;

import java.nio.file.Paths;

import newsserver.NewsServer;

import org.junit.rules.ExternalResource;

/** Runs the stand-in news server on the port that the app's server_url names. */
public class NewsServerRule extends ExternalResource {

    public NewsServer server;

    @Override
    protected void before() throws Throwable {
        server = new NewsServer(Paths.get("stubs/server/data"), 18080).start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
