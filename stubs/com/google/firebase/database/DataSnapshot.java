/*
 * Stand-in for the remote database (stubs/, not the maker's code): a node of the JSON tree, read
 * as a number, a string, or a class whose public fields take the node's keys by name.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class DataSnapshot {

    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    public <T> T getValue(Class<T> type) {
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        if (type == Integer.class) {
            return type.cast(((Number) node).intValue());
        }
        if (type == String.class) {
            // Any node, numbers included, becomes its text in this stub; Firebase's own mapper
            // throws a DatabaseException when a non-string value is read as String.
            return type.cast(String.valueOf(node));
        }
        try {
            T value = type.newInstance();
            JSONObject object = (JSONObject) node;
            for (Field field : type.getFields()) {
                if (object.has(field.getName())) {
                    Object child = object.get(field.getName());
                    field.set(value, field.getType() == String.class ? String.valueOf(child) : child);
                }
            }
            return value;
        } catch (Exception e) {
            throw new IllegalStateException("Can't read " + node + " as " + type.getName(), e);
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        ArrayList<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                children.add(new DataSnapshot(((JSONArray) node).opt(i)));
            }
        } else if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(((JSONObject) node).opt(keys.next())));
            }
        }
        return children;
    }
}
