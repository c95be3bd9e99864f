// Stand-in for the wallpaper feed's server, on 127.0.0.1. A GET of /feed answers a JSON object
// whose keys are the category folders of the folder it serves, each an array of the URLs of the
// image files in that folder; a GET of such a URL answers that file's bytes.
package com.jalrator.shivtattoo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FeedServer {

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path);
            byte[] body = null;
            if (path.equals("/feed")) {
                body = feed(folder, base).getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/feed";
    }

    private static String feed(File folder, String base) {
        StringBuilder json = new StringBuilder("{");
        for (File category : sorted(folder)) {
            if (category.isDirectory()) {
                json.append(json.length() > 1 ? "," : "").append('"').append(category.getName()).append("\":[");
                File[] images = sorted(category);
                for (int i = 0; i < images.length; i++) {
                    json.append(i > 0 ? "," : "").append('"').append(base).append('/')
                            .append(category.getName()).append('/').append(images[i].getName()).append('"');
                }
                json.append(']');
            }
        }
        return json.append('}').toString();
    }

    private static File[] sorted(File folder) {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        return files;
    }
}
