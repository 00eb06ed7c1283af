/*
 * Holds one public and one private string field with fixed text.
 */
package ru.obmeto.mocklocations.ui;

public class MyClass {
    public String puplicText = "Видно всем";
    private String privateText = "Не видно всем";
}
