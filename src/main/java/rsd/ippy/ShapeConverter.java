/*
 * Turns a 2D int grid into a JavaFX 3D Group with one 1×1 box per cell, each box as deep as its
 * cell's value. The grid is centred on the origin in x and y. A null grid returns null. An empty
 * outer array throws at array2d[0].
 */
package rsd.ippy;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;

/**
 * Converts 2D array of ints to 3D Group
 *
 */
public class ShapeConverter {

    public static Group convert2DArrayToGroup(int[][] array2d) {
        Group group = new Group();

        List<Box> list = new ArrayList<>();

        if (array2d == null) {
            return null;
        }

        PhongMaterial material = new PhongMaterial();
        material.setDiffuseColor(Color.DARKKHAKI);
        material.setSpecularColor(Color.BEIGE);
        material.setSpecularPower(10.0);

        int w = array2d.length;
        int h = array2d[0].length;

        int scale = 1;

        for (int i = 0; i < array2d.length; i++) {
            for (int j = 0; j < array2d[i].length; j++) {

                // A zero value is raised to depth 1, so flat cells still show as a thin box.
                int boxHeight = array2d[i][j] / scale;
                if (boxHeight == 0) {
                    boxHeight = 1;
                }

                Box box = new Box(1, 1, boxHeight);
                // Cell [i][j] is placed at x = i - w/2 and y = j - h/2. With w = 4, x runs from -2
                // to 1. Each box is then moved by -boxHeight/2 along z; for a value of 5 that is
                // -2 by integer division, so the box spans z from -4.5 to 0.5.
                box.setTranslateX(i - w / 2);
                box.setTranslateY(j - h / 2);
                box.setTranslateZ(-boxHeight / 2);
                box.setMaterial(material);
                list.add(box);
            }
        }
        group.getChildren().addAll(list);
        return group;
    }
}
