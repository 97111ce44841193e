/*
 * Contract for nested containers that collect child models and link back to their parent.
 */
package com.zenlevia.fdt.core.formatter.as;

import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

public interface IModelList {

   void add(Model n);

   IModelList getParent();

   void close();

   void addAll(List<Model> subList);

   Model getModel();
}
