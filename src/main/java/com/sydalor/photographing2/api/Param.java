package com.sydalor.photographing2.api;

/**
 * Параметр запроса к серверу: имя и значение поля формы.
 */
public class Param {
    public String name;
    public String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
