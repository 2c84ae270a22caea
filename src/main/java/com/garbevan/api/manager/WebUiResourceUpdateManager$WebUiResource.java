package com.garbevan.api.manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class WebUiResourceUpdateManager$WebUiResource {
    String baseUrl;
    String checksum;
    String filePath;


    public WebUiResourceUpdateManager$WebUiResource(String baseUrl, String filePath, String checksum) {

        set(baseUrl, filePath, checksum);
    }

    public static List<WebUiResourceUpdateManager$WebUiResource> resourcesFromManifest(File manifestPath, String baseUrl) {
        BufferedReader br = null;
        List<WebUiResourceUpdateManager$WebUiResource> resources = null;

        if (!manifestPath.exists()) {
            return null;
        }

        try {
            br = new BufferedReader(new FileReader(manifestPath));

            resources = new ArrayList<WebUiResourceUpdateManager$WebUiResource>();
            for (String buf = br.readLine(); buf != null; buf = br.readLine()) {
                String[] splits = buf.split("\\?");
                resources.add(new WebUiResourceUpdateManager$WebUiResource(baseUrl, splits[0], splits[1]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resources;
    }

    public static void resourcesFromManifest(String manifestString, String baseUrl, List<WebUiResourceUpdateManager$WebUiResource> retResources) {
        String[] resourceStrings = manifestString.split("\n");
        retResources.clear();

        for (String buf : resourceStrings) {
            String[] splits = buf.split("\\?"); // ex) filePath?checkSum

            if (splits.length == 2) {
                retResources.add(new WebUiResourceUpdateManager$WebUiResource(baseUrl, splits[0], splits[1]));
            }
        }
    }

    public String getAbsoluteUrlString() {
        if (this.baseUrl.lastIndexOf(47) == this.baseUrl.length() - 1) {
            return String.valueOf(this.baseUrl) + this.filePath;
        }
        return String.valueOf(this.baseUrl) + '/' + this.filePath;
    }

    public void set(String baseUrl, String filePath, String checksum) {
        this.baseUrl = baseUrl;
        this.filePath = filePath;
        this.checksum = checksum;
    }

    public String toString() {
        return new StringBuilder(String.valueOf(getAbsoluteUrlString())).append("(").append(this.checksum).append(")").toString();
    }
}
