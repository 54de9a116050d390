/*
 * Plain data holder with one getter and one setter per field and no logic of its own; values are
 * stored and returned exactly as set, with no checks.
 */
package com.zenverex.minshengclub.bean;

public class ZhiHuanInfo {
private String modelName;
/**
 * id and type are int, so they read as 0 until set, while every String field reads as null.
 */
private int id;
private String model;
private String model2;
private String model2Name;
/**
 * replRatio and replCost are kept as Strings, so any number parsing is left to the caller.
 */
private String replRatio;
private String replCost;
private int type;

public int getId() {
    return id;
}

public void setId(int id) {
    this.id = id;
}

public String getModel() {
    return model;
}

public void setModel(String model) {
    this.model = model;
}

public String getModelName() {
    return modelName;
}

public void setModelName(String modelName) {
    this.modelName = modelName;
}

public String getModel2() {
    return model2;
}

public void setModel2(String model2) {
    this.model2 = model2;
}

public String getModel2Name() {
    return model2Name;
}

public void setModel2Name(String model2Name) {
    this.model2Name = model2Name;
}

public String getReplRatio() {
    return replRatio;
}

public void setReplRatio(String replRatio) {
    this.replRatio = replRatio;
}

public String getReplCost() {
    return replCost;
}

public void setReplCost(String replCost) {
    this.replCost = replCost;
}

public int getType() {
    return type;
}

public void setType(int type) {
    this.type = type;
}
}
