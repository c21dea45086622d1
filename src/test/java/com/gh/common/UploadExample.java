/*
 * Uploads each file named after the first argument, the resource root, into /upload and prints its
 * name with the path Upload returns.
 */
package com.gh.common;

import java.io.File;

import org.eclipse.jetty.servlet.ServletContextHandler;

public class UploadExample {
    public static void main(String[] args) throws Exception {
        ServletContextHandler handler = new ServletContextHandler();
        handler.setResourceBase(args[0]);
        for (int i = 1; i < args.length; i++) {
            File file = new File(args[i]);
            System.out.println(file.getName() + " " + Upload.upload(file, file.getName(), "/upload", handler.getServletContext()));
        }
    }
}
