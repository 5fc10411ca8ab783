/*
 * Models a hot-fix variant: an ABTVariant that also carries a hotfixName string read from a
 * JSON-like object. The Object constructor hands the object to ABTVariant's static initializer,
 * and fromJSON parses the parent's fields before reading the "hotfixName" key. The __hx_ overrides
 * expose hotfixName, fromJSON and getHotfixName by name to Haxe dynamic access and pass any other
 * name on to ABTVariant.
 */
package com.apptimize.models;

import haxe.root.Array;

/*
    Apptimize Variant for hot-fixes
 */
public class ABTHotfixVariant extends  ABTVariant
{
    public String hotfixName;

    /**
     * Runs only the parent's empty constructor, so hotfixName stays null until fromJSON or
     * __hx_setField assigns it.
     */
    public ABTHotfixVariant (haxe.lang.EmptyObject empty)
    {
        super(haxe.lang.EmptyObject.EMPTY);
    }

    public ABTHotfixVariant (Object fromJSONObject)
    {
        super(haxe.lang.EmptyObject.EMPTY);
        // The parent is first built empty; initialization with the real object happens in this
        // second step.
        __hx_ctor_apptimize_models_ABTHotfixVariant(this, fromJSONObject);
    }

    protected static void __hx_ctor_apptimize_models_ABTHotfixVariant (com.apptimize.models.ABTHotfixVariant __hx_this, Object fromJSONObject) {
        // Delegates all initialization to ABTVariant's helper with the same object; this helper
        // reads no hotfix data itself.
        com.apptimize.models.ABTVariant.__hx_ctor_apptimize_models_ABTVariant(__hx_this, fromJSONObject);

    }

    @Override
    public void fromJSON (Object fromJSONObject)
    {
        // The parent's fields are parsed before hotfixName, so the subclass field is set last.
        super.fromJSON(fromJSONObject);
        this.hotfixName = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(fromJSONObject, "hotfixName", true));
    }

    public String getHotfixName ()
    {
        return this.hotfixName;
    }

    @Override
    public Object __hx_setField (java.lang.String field, java.lang.Object value, boolean handleProperties) {
        // The null check keeps a null name out of the string switch, which would throw
        // NullPointerException, and sends it to the parent.
        if (field != null) {
            switch (field) {
                case "hotfixName":
                {
                    // Stores the string form of the value but returns the value as given.
                    this.hotfixName = haxe.lang.Runtime.toString(value);
                    return value;
                }
                default:
                {
                }
            }

        }

        return super.__hx_setField(field, value, handleProperties);
    }

    @Override
    public Object __hx_getField (java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        if (field != null) {
            switch (field) {
                // Method names yield a Closure bound to this instance, so the method can be called
                // later.
                case "fromJSON":
                {
                    return new haxe.lang.Closure(this, "fromJSON");
                }
                case "getHotfixName":
                {
                    return new haxe.lang.Closure(this, "getHotfixName");
                }
                case "hotfixName":
                {
                    return this.hotfixName;
                }
                default:
                {
                }
            }

        }

        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }

    @Override
    public java.lang.Object __hx_invokeField (java.lang.String field, java.lang.Object[] dynargs) {
        if (field != null) {
            switch (field) {
                case "fromJSON":
                {
                    // fromJSON is passed through slowCallField with the raw argument array, while
                    // getHotfixName takes no arguments and is called directly.
                    return haxe.lang.Runtime.slowCallField(this, field, dynargs);
                }
                case "getHotfixName":
                {
                    return this.getHotfixName();
                }
                default:
                {
                }
            }

        }

        return super.__hx_invokeField(field, dynargs);
    }

    @Override
    public void __hx_getFields (Array<java.lang.String> baseArr) {
        // The own field name is added before the parent appends its names.
        baseArr.push("hotfixName");
        super.__hx_getFields(baseArr);
    }
}
