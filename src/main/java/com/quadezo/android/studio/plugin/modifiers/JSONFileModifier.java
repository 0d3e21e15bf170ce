/*
 * Edits a JSON config file in place with Gson and writes it back pretty-printed. A path containing
 * angular.json gets an asset entry that copies egmobilerum.js from the Capacitor plugin's src
 * folder to the build output root. Any other file gets bundledWebRuntime set to true and webDir
 * set to "public", replacing earlier values.
 */
package com.quadezo.android.studio.plugin.modifiers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Adds the RUM script asset to {@code angular.json}, or sets the web runtime
 * options in any other JSON config file.
 */
public class JSONFileModifier extends FileModifier{
    public JSONFileModifier(String file) {
        this.file = file;
    }

    @Override
    public void modifyFile() throws Exception {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        // The branch is chosen by a substring of the path, so any path containing angular.json
        // takes it.
        if(this.file.contains("angular.json")){
            try (Reader reader = new FileReader(this.file)) {
                JsonParser parser = new JsonParser();
                JsonObject data = (JsonObject) parser.parse(reader);
                // Expects projects.app.architect.build.options.assets. A missing key leads to a
                // NullPointerException and a wrong type to a ClassCastException.
                JsonObject project = (JsonObject) data.get("projects");
                JsonObject app = (JsonObject) project.get("app");
                JsonObject architect = (JsonObject) app.get("architect");
                JsonObject build = (JsonObject) architect.get("build");
                JsonObject options = (JsonObject) build.get("options");
                JsonArray assets = (JsonArray) options.get("assets");
                JsonObject asset = new JsonObject();
                asset.addProperty("glob","**/egmobilerum.js");
                asset.addProperty("input","node_modules/@quadezo/quadezo-capacitor-plugin/src");
                asset.addProperty("output","./");
                // JsonArray.contains compares entries by equality, so an entry with the same three
                // properties is not added twice. An entry that differs in any value or has extra
                // keys does not match, and a new one is added.
                if(!assets.contains(asset))
                    assets.add(asset);
                // The parser has already consumed the file, so the reader is closed before
                // FileWriter truncates and rewrites that same file.
                reader.close();
                Writer writer = new BufferedWriter(new FileWriter(this.file));
                writer.write(gson.toJson(data));
                writer.flush();
                writer.close();
            }
        }else {
            try(Reader reader = new FileReader(this.file)) {
                JsonParser parser = new JsonParser();
                // The top-level value must be a JSON object; an array or primitive makes this cast
                // throw ClassCastException.
                JsonObject data = (JsonObject) parser.parse(reader);
                // addProperty replaces keys that already exist, so running again leaves the same
                // two values.
                data.addProperty("bundledWebRuntime",true);
                data.addProperty("webDir","public");
                reader.close();
                Writer writer = new BufferedWriter(new FileWriter(this.file));
                writer.write(gson.toJson(data));
                writer.flush();
                writer.close();
            }
        }
    }

}
