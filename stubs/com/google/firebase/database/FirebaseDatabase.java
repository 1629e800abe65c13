/*
 * Stand-in for the remote database (stubs/, not the maker's code): the tree is read from a JSON
 * file, the one that the system property firebase.database.file names, by default
 * stubs/firebase-database.json.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
