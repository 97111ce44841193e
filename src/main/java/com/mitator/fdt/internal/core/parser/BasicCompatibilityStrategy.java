/*
 * Decides whether two values are compatible: either two Type values or two outer-model type
 * elements, judged against one build context. isCompatible sends Type pairs to compatibleTypes and
 * every other pair to the shared CompabilityCache, which calls back into uncachedIsCompatible on a
 * miss. compatibleTypes in turn calls isCompatible for the resolved model targets, so the cache
 * and this class call each other. The first argument is the receiving side: a class must be a
 * superclass of, and an interface implemented or extended by, the second. A superhierarchy that
 * cannot be resolved is answered with true.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.parser.ICompatibilityStrategy;

public class BasicCompatibilityStrategy implements ICompatibilityStrategy {

  protected IBuildContext buildContext;

  public BasicCompatibilityStrategy(final IBuildContext buildContext) {
    this.buildContext = buildContext;
  }

  /**
   * Null on either side is never compatible. Anything other than a Type pair is cast to
   * IOuterModelElement before the cache lookup.
   */
  public boolean isCompatible(final Object o0, final Object o1) {
    if (o0 == null || o1 == null) {
      return false;
    }
    if (o0 instanceof Type && o1 instanceof Type) {
      return compatibleTypes((Type) o0, (Type) o1);
    }
    return CompabilityCache.INSTANCE.areCompatible((IOuterModelElement) o0,
        (IOuterModelElement) o1, this);
  }

  /**
   * Tries identity, then the star and top-class shortcuts. Otherwise both bindings must resolve to
   * model elements that are compatible. When both types also carry generic arguments, those must
   * match as well. A generic argument missing on either side counts as compatible.
   */
  private boolean compatibleTypes(final Type type0, final Type type1) {
    if (type0 == type1) {
      return true;
    }

    if (this.starCheck(type0, type1)) {
      return true;
    }

    if (this.objectCheck(type0, type1)) {
      return true;
    }

    final IOuterModelElement m0 = type0.getBinding().getTarget(getBuildContext());
    final IOuterModelElement m1 = type1.getBinding().getTarget(getBuildContext());
    if (m0 == null || m1 == null) {
      return false;
    }

    if (!this.isCompatible(m0, m1)) {
      return false;
    }

    if (type0.getGenericType() == null || type1.getGenericType() == null) {
      return true;
    }

    return this.isGenericCompatible(type0, type1);

  }

  /**
   * Generic arguments are compared without variance: at each level both bindings must resolve to
   * the very same model element. It recurses into nested generics until either side has none left,
   * which counts as a match. For example, A<B<C>> against A<B> compares A with A, then B with B,
   * then stops at C against nothing and returns true.
   */
  private boolean isGenericCompatible(final Type type0, final Type type1) {
    if (type0 == type1) {
      return true;
    }
    final IOuterModelElement m0 = type0.getBinding().getTarget(getBuildContext());
    final IOuterModelElement m1 = type1.getBinding().getTarget(getBuildContext());

    if (m0 != m1) {
      return false;
    }
    final Type genericType0 = type0.getGenericType();
    final Type genericType1 = type1.getGenericType();
    if (genericType0 == null || genericType1 == null) {
      return true;
    }
    return this.isGenericCompatible(genericType0, genericType1);
  }

  /**
   * Star (also a "*" read from a SWC) matches anything, except that VOID is not accepted when star is on the
   * other side.
   */
  private boolean starCheck(final Type type0, final Type type1) {
    if (type0.isStar() || type1.isStar()) {
      // Only type0 is tested against VOID: the pair (VOID, star) fails, while (star, VOID) passes.
      if (type0 != Type.VOID) {
        return true;
      }
    }
    return false;
  }

  /**
   * Called by CompabilityCache on a miss. Type pairs take the path that avoids the cache. A class
   * or interface element paired with a type model is checked by its hierarchy. Any other
   * combination, including null, is incompatible.
   */
  public boolean uncachedIsCompatible(final Object o0, final Object o1) {
    if (o0 instanceof Type && o1 instanceof Type) {
      return uncachedCompatibleTypes((Type) o0, (Type) o1);
    }
    if (o0 instanceof IClassModel && o1 instanceof ITypeModel) {
      return this.isClassCompatibleToType((IClassModel) o0, (ITypeModel) o1);
    }
    if (o0 instanceof IInterfaceModel && o1 instanceof ITypeModel) {
      return this.isInterfaceCompatibleToType((IInterfaceModel) o0, (ITypeModel) o1);
    }
    return false;
  }

  /**
   * Same steps as compatibleTypes, but it resolves the model targets through uncachedIsCompatible,
   * so the check never re-enters the cache.
   */
  private boolean uncachedCompatibleTypes(final Type type0, final Type type1) {
    if (type0 == type1) {
      return true;
    }

    if (this.starCheck(type0, type1)) {
      return true;
    }

    if (this.objectCheck(type0, type1)) {
      return true;
    }

    final IOuterModelElement m0 = type0.getBinding().getTarget(getBuildContext());
    final IOuterModelElement m1 = type1.getBinding().getTarget(getBuildContext());
    if (m0 == null || m1 == null) {
      return false;
    }

    if (!uncachedIsCompatible(m0, m1)) {
      return false;
    }

    if (type0.getGenericType() == null || type1.getGenericType() == null) {
      return true;
    }

    return this.isGenericCompatible(type0, type1);

  }

  /**
   * When type0 is the top class it accepts any type except VOID.
   */
  private boolean objectCheck(final Type type0, final Type type1) {
    if (type1 != Type.VOID && isObjectType(type0)) {
      return true;
    }
    return false;
  }

  /**
   * The same declaration, or c0 being the top class, accepts any t1. If either superhierarchy is
   * not correct the result is true. Otherwise t1 must be a class that c0 is a superclass of, so a
   * class never accepts an interface here.
   */
  protected boolean isClassCompatibleToType(final IClassModel c0, final ITypeModel t1) {
    if (areTheSame(c0, t1)) {
      return true;
    }
    if (c0.isTopClass()) {
      return true;
    }
    if (!c0.isSuperhirarchyCorrect(getBuildContext())
        || !t1.isSuperhirarchyCorrect(getBuildContext())) {
      return true;
    }
    if (t1 instanceof IClassModel) {
      return this.isClassCompatibleToClass(c0, (IClassModel) t1);
    }
    return false;
  }

  protected boolean isClassCompatibleToClass(final IClassModel c0, final IClassModel c1) {
    if (c0.isSuperClassOf(c1, getBuildContext())) {
      return true;
    }
    return false;
  }

  /**
   * Same identity and hierarchy rules as for classes. A class t1 must implement i0, an interface
   * t1 must extend i0, and any other type model fails.
   */
  protected boolean isInterfaceCompatibleToType(final IInterfaceModel i0, final ITypeModel t1) {
    if (areTheSame(i0, t1)) {
      return true;
    }
    if (!i0.isSuperhirarchyCorrect(getBuildContext())
        || !t1.isSuperhirarchyCorrect(getBuildContext())) {
      return true;
    }
    if (t1 instanceof IClassModel) {
      final IClassModel c1 = (IClassModel) t1;
      return c1.isImplementingInterface(i0, getBuildContext());
    } else {
      if (t1 instanceof IInterfaceModel) {
        return this.isInterfaceCompatibleToInterface(i0, (IInterfaceModel) t1);
      }
      return false;
    }
  }

  protected boolean isInterfaceCompatibleToInterface(final IInterfaceModel i0,
      final IInterfaceModel i1) {
    return i1.isExtendingInterface(i0, getBuildContext());
  }

  /**
   * Compares declaration bindings rather than object identity, so two model instances for one
   * declaration count as the same.
   */
  private boolean areTheSame(final ITypeModel t0, final ITypeModel t1) {
    return t0.getDeclarationBinding().equals(t1.getDeclarationBinding());
  }

  /**
   * Counts as the object type only when the binding resolves to an IMasterClassModel that reports
   * itself as the top class.
   */
  private boolean isObjectType(final Type type) {
    if (type.getBinding().canBeResolved()) {
      final IOuterModelElement target = type.getBinding().getTarget(getBuildContext());
      if (target instanceof IMasterClassModel) {
        return ((IMasterClassModel) target).isTopClass();
      }
    }
    return false;
  }

  private IBuildContext getBuildContext() {
    return buildContext;
  }

}
