/*
 * Wraps one reflected Java method of a module so that JS can call it with a JSON array of
 * arguments. The constructor only records the method, its parameter types and whether it is sync
 * or async. The first call to getSignature or invoke runs processArguments, which builds and
 * caches the per-parameter extractors, the signature string, a reusable argument array and the
 * expected JS argument count. invoke checks the argument count, turns each JSON element into a
 * Java value through the extractor chosen for that parameter's type, then calls the method on the
 * module object and returns its result.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Represents a method on a JavaModule
 *
 * signature 格式:
 * 返回值缩写 + "." + 各参数缩写, 异步方法的返回值缩写固定为 "v"
 *
 * paramTypeToChar 对参数缩写方式:
 *  Callback: "X"
 *  ReadableMap: "M"
 *  ReadableArray: "A"
 *  Dynamic: "Y"
 *  JSONObject: "o"
 *  JSONArray: "a"
 *  boolean: "z"
 *  Boolean: "Z"
 *  int: "i"
 *  Integer: "I"
 *  double: "d"
 *  Double: "D"
 *  float: "f"
 *  Float: "F"
 *  String: "S"
 *
 * returnTypeToChar 对返回值缩写方式(基本类型与 String 同上):
 *  void: "v"
 *  WritableMap: "M"
 *  WritableArray: "A"
 *  JSONObject: "o"
 *  JSONArray: "a"
 *
 */
@MpaasClassInfo(ExportJarName = "api", BundleName = "multiplatform-phone-bundle2h_integration", Level = "product", Product = "")
public class JavaMethodWrapper implements JavaModuleWrapper.NativeMethod {
  private static final String LOG_TAG = "NativeModule:JavaModuleWrapper";

  private final JavaModuleWrapper mModuleWrapper;
  private final Method mMethod;
  /**
   * Stays null until processArguments runs.
   */
  private String mSignature;
  /**
   * Either "sync" or "async", fixed at construction; it decides whether the signature starts with
   * the real return type or always with "v".
   */
  private String mType;

  /**
   * Allocated once with one slot per parameter and overwritten on every invoke.
   */
  private Object[] mArguments;
  /**
   * Indexed like mParameterTypes: entry i converts the JSON element for parameter i.
   */
  private ArgumentExtractor[] mArgumentExtractors;
  /**
   * Sum of the extractors' JS argument counts; every shown extractor reports 1, so this equals the
   * parameter count.
   */
  private int mJSArgumentsNeeded;

  private final Class[] mParameterTypes;
  /**
   * Lazy-init flag; it is set before anything is built, so a throw during building leaves it true
   * with the cached fields unset.
   */
  private boolean mArgumentsProcessed;

  @MpaasClassInfo(ExportJarName = "api", BundleName = "multiplatform-phone-bundle2h_integration", Level = "product", Product = "")
  public abstract static class ArgumentExtractor<T> {
    abstract public T extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex);

    public int getJSArgumentsNeeded() {
      return 1;
    }
  }

  private static final ArgumentExtractor<Boolean> ARGUMENT_EXTRACTOR_BOOLEAN =
      new ArgumentExtractor<Boolean>() {
        @Override
        public Boolean extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          // Returns a boxed Boolean, so a null element reaches Method.invoke as null, which a
          // primitive boolean parameter rejects with IllegalArgumentException.
          return arguments.getBoolean(atIndex);
        }
      };

  private static final ArgumentExtractor<Double> ARGUMENT_EXTRACTOR_DOUBLE =
      new ArgumentExtractor<Double>() {
        @Override
        public Double extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          return arguments.getDouble(atIndex);
        }
      };

  private static final ArgumentExtractor<Float> ARGUMENT_EXTRACTOR_FLOAT =
      new ArgumentExtractor<Float>() {
        @Override
        public Float extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          return (float) arguments.getFloatValue(atIndex);
        }
      };

  private static final ArgumentExtractor<Integer> ARGUMENT_EXTRACTOR_INTEGER =
      new ArgumentExtractor<Integer>() {
        @Override
        public Integer extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          // A null element makes getInteger return null, and the unboxing throws
          // NullPointerException, which invoke rewraps with the argument index.
          return arguments.getInteger(atIndex).intValue();
        }
      };

  private static final ArgumentExtractor<String> ARGUMENT_EXTRACTOR_STRING =
      new ArgumentExtractor<String>() {
        @Override
        public String extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          return arguments.getString(atIndex);
        }
      };

  private static final ArgumentExtractor<ReadableArray> ARGUMENT_EXTRACTOR_ARRAY =
      new ArgumentExtractor<ReadableArray>() {
        @Override
        public ReadableArray extractArgument(
            JSInstance JSInstance, JSONArray arguments, int atIndex) {
          // Converts the fastjson array into the bridge's ReadableArray type.
          return Arguments.makeNativeArray(arguments.getJSONArray(atIndex));
        }
      };

  private static final ArgumentExtractor<ReadableMap> ARGUMENT_EXTRACTOR_MAP =
      new ArgumentExtractor<ReadableMap>() {
        @Override
        public ReadableMap extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          // Converts the fastjson object into the bridge's ReadableMap type.
          return Arguments.makeNativeMap(arguments.getJSONObject(atIndex));
        }
      };

  private static final ArgumentExtractor<JSONArray> ARGUMENT_EXTRACTOR_JSON_ARRAY =
      new ArgumentExtractor<JSONArray>() {
        @Override
        public JSONArray extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          return arguments.getJSONArray(atIndex);
        }
      };

  private static final ArgumentExtractor<JSONObject> ARGUMENT_EXTRACTOR_JSON_OBJECT =
      new ArgumentExtractor<JSONObject>() {
        @Override
        public JSONObject extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          return arguments.getJSONObject(atIndex);
        }
      };

  private static final ArgumentExtractor<Callback> ARGUMENT_EXTRACTOR_CALLBACK =
      new ArgumentExtractor<Callback>() {
        @Override
        public Callback extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          // Returns null instead of throwing when the array has no element at atIndex.
          if (arguments.size() < (atIndex + 1)) {
            return null;
          }

          // The JS side sends a numeric callback id, which is bound to the calling instance so the
          // callback can later answer that instance.
          long bridgecallbackId = arguments.getLongValue(atIndex);
          return new CallbackImpl(JSInstance, bridgecallbackId);
        }
      };

  private static final ArgumentExtractor<Dynamic> ARGUMENT_EXTRACTOR_DYNAMIC =
      new ArgumentExtractor<Dynamic>() {
        @Override
        public Dynamic extractArgument(JSInstance JSInstance, JSONArray arguments, int atIndex) {
          // Wraps the raw element whatever its JSON type, leaving interpretation to the method.
          return new Dynamic(arguments.get(atIndex));
        }
      };

  public JavaMethodWrapper(JavaModuleWrapper module, Method method, boolean isSync) {
    mArgumentsProcessed = false;
    mModuleWrapper = module;
    mMethod = method;
    // Lets non-public module methods be invoked through reflection.
    method.setAccessible(true);
    mParameterTypes = method.getParameterTypes();

    if(isSync) {
      this.mType = "sync";
    }else {
      this.mType = "async";
    }
  }

  /**
   * Builds every cached piece in one pass. An unsupported parameter or return type throws from
   * here, so such a method fails on its first getSignature or invoke, not at construction.
   */
  private void processArguments() {
    if (mArgumentsProcessed) {
      return;
    } else {
      mArgumentsProcessed = true;
    }

    mArgumentExtractors = buildArgumentExtractors(mParameterTypes);
    mSignature = buildSignature(mMethod, mParameterTypes, mType.equals("sync"));

    mArguments = new Object[mParameterTypes.length];
    // Must run after buildArgumentExtractors, because it iterates mArgumentExtractors.
    mJSArgumentsNeeded = calculateJSArgumentsNeeded();
  }

  public Method getMethod() {
    return mMethod;
  }

  public String getSignature() {
    if (!mArgumentsProcessed) {
      processArguments();
    }

    return mSignature;
  }

  /**
   * Example: a sync method returning int with parameters (String, Callback) gives "i.SX", and the
   * same method marked async gives "v.SX". The capacity covers one return character, the dot and
   * one character per parameter.
   */
  private String buildSignature(Method method, Class[] paramTypes, boolean isSync) {
    StringBuilder sb = new StringBuilder(2 + paramTypes.length);

    if(isSync){
      sb.append(returnTypeToChar(method.getReturnType()));
      sb.append('.');
    }else{
      sb.append("v");
      sb.append('.');
    }

    for (int i = 0, size = paramTypes.length; i < size; i++) {
      sb.append(paramTypeToChar(paramTypes[i]));
    }

    return sb.toString();
  }

  /**
   * Matching uses class identity, so subclasses of the listed types are not accepted. A primitive
   * type and its boxed class share one extractor.
   */
  private ArgumentExtractor[] buildArgumentExtractors(Class[] paramTypes) {
    ArgumentExtractor[] argumentExtractors = new ArgumentExtractor[paramTypes.length];

    int i = 0;
    while (i < paramTypes.length) {
      Class argumentClass = paramTypes[i];
      if (argumentClass == Boolean.class || argumentClass == Boolean.TYPE) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_BOOLEAN;
      } else if (argumentClass == Integer.class || argumentClass == Integer.TYPE) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_INTEGER;
      } else if (argumentClass == Double.class || argumentClass == Double.TYPE) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_DOUBLE;
      } else if (argumentClass == Float.class || argumentClass == Float.TYPE) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_FLOAT;
      } else if (argumentClass == String.class) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_STRING;
      } else if (argumentClass == Callback.class) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_CALLBACK;
      } else if (argumentClass == ReadableMap.class) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_MAP;
      } else if (argumentClass == ReadableArray.class) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_ARRAY;
      } else if (argumentClass == JSONObject.class) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_JSON_OBJECT;
      } else if (argumentClass == JSONArray.class) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_JSON_ARRAY;
      } else if (argumentClass == Dynamic.class) {
        argumentExtractors[i] = ARGUMENT_EXTRACTOR_DYNAMIC;
      } else {
        throw new RuntimeException("Got unknown argument class: " + argumentClass.getSimpleName());
      }

      // Advances by the extractor's JS argument count. With the shown extractors this is always 1,
      // so each parameter gets exactly one extractor.
      i += argumentExtractors[i].getJSArgumentsNeeded();
    }

    return argumentExtractors;
  }

  private int calculateJSArgumentsNeeded() {
    int argumentsNeeded = 0;
    for (ArgumentExtractor argumentExtractor : mArgumentExtractors) {
      argumentsNeeded += argumentExtractor.getJSArgumentsNeeded();
    }

    return argumentsNeeded;
  }

  /**
   * Formats the JSON index or index span for error messages, e.g. start 2 with needed 3 gives
   * "2-4", and needed 1 gives "2".
   */
  private static String getAffectedRange(int start, int needed) {
    return needed > 1 ? start + "-" + (start + needed - 1) : "" + start;
  }

  @Override
  public Object invoke(JSInstance JSInstance, JSONArray parameters) {
    // Has the form "moduleName.methodName"; it is used in log lines and in every error message
    // below.
    String traceName = mModuleWrapper.getName() + "." + mMethod.getName();
    CSLogger.info(LOG_TAG, "JS->Java begin:" + traceName);

    try {
      if (!mArgumentsProcessed) {
        processArguments();
      }

      // Catches the state left by an earlier processArguments that threw after setting the flag.
      if (mArguments == null || mArgumentExtractors == null) {
        throw new Error("processArguments failed");
      }

      // The count must match exactly, so calls with fewer or more elements fail before any
      // conversion.
      if (mJSArgumentsNeeded != parameters.size()) {
        throw new NativeArgumentsParseException(
            traceName
                + " got "
                + parameters.size()
                + " arguments, expected "
                + mJSArgumentsNeeded);
      }
      // i is declared outside the loop so that the catch block can report which parameter failed.
      // jsArgumentsConsumed is the JSON index that parameter reads.
      int i = 0;
      int jsArgumentsConsumed = 0;
      try {
        for (; i < mArgumentExtractors.length; i++) {
          mArguments[i] = mArgumentExtractors[i].extractArgument(JSInstance, parameters, jsArgumentsConsumed);
          jsArgumentsConsumed += mArgumentExtractors[i].getJSArgumentsNeeded();
        }
      } catch (RuntimeException e) {
        // Example: if converting the third parameter throws, the message ends with "at argument
        // index 2" plus the method's trace name, and the original exception is kept as the cause.
        throw new NativeArgumentsParseException(
            e.getMessage()
                + " (constructing arguments for "
                + traceName
                + " at argument index "
                + getAffectedRange(jsArgumentsConsumed, mArgumentExtractors[i].getJSArgumentsNeeded())
                + ")",
            e);
      }

      try {
        // The return value goes back to the caller unchanged; a void method yields null.
        return mMethod.invoke(mModuleWrapper.getModule(), mArguments);
      } catch (IllegalArgumentException | IllegalAccessException e) {
        throw new RuntimeException(createInvokeExceptionMessage(traceName), e);
      } catch (InvocationTargetException e) {
        // Runtime exceptions thrown by the module method are rethrown unwrapped so callers see the
        // original type. Checked exceptions and errors stay wrapped with the trace name.
        if (e.getCause() instanceof RuntimeException) {
          throw ((RuntimeException) e.getCause());
        }

        throw new RuntimeException(createInvokeExceptionMessage(traceName), e);
      }
    } finally {
      // Runs on success and on every failure path, so each begin log line is paired with an end
      // line.
      CSLogger.info(LOG_TAG, "JS->Java end:" + mModuleWrapper.getName() + "." + mMethod.getName());
    }
  }

  private static String createInvokeExceptionMessage(String traceName) {
    return "Could not invoke " + traceName;
  }

  @Override
  public String getType() {
    return mType;
  }

  /** 对参数缩写 */
  private static char paramTypeToChar(Class paramType) {
    // Primitives, their boxed types and String are tried first; '\0' means the type is none of
    // those.
    char baseTypeChar = commonTypeToChar(paramType);

    if (baseTypeChar != '\0') {
      return baseTypeChar;
    } else if (paramType == Callback.class) {
      return 'X';
    } else if (paramType == ReadableMap.class) {
      return 'M';
    } else if (paramType == ReadableArray.class) {
      return 'A';
    } else if (paramType == Dynamic.class) {
      return 'Y';
    } else if (paramType == JSONObject.class) {
      return 'o';
    } else if (paramType == JSONArray.class) {
      return 'a';
    } else {
      throw new RuntimeException("Got unknown param class: " + paramType.getSimpleName());
    }
  }

  /** 对返回参数缩写 */
  private static char returnTypeToChar(Class returnType) {
    // Only sync methods reach this, since async signatures always start with "v".
    char baseTypeChar = commonTypeToChar(returnType);

    if (baseTypeChar != '\0') {
      return baseTypeChar;
    } else if (returnType == Void.TYPE) {
      return 'v';
    } else if (returnType == WritableMap.class) {
      return 'M';
    } else if (returnType == WritableArray.class) {
      return 'A';
    } else if (returnType == JSONObject.class) {
      return 'o';
    } else if (returnType == JSONArray.class) {
      return 'a';
    } else {
      throw new RuntimeException("Got unknown return class: " + returnType.getSimpleName());
    }
  }

  /** 参数与返回值缩写 */
  private static char commonTypeToChar(Class type) {
    if (type == Boolean.TYPE) {
      return 'z';
    } else if (type == Boolean.class) {
      return 'Z';
    } else if (type == Integer.TYPE) {
      return 'i';
    } else if (type == Integer.class) {
      return 'I';
    } else if (type == Double.TYPE) {
      return 'd';
    } else if (type == Double.class) {
      return 'D';
    } else if (type == Float.TYPE) {
      return 'f';
    } else if (type == Float.class) {
      return 'F';
    } else if (type == String.class) {
      return 'S';
    } else {
      // '\0' serves as a "not a common type" marker; the callers check for it before trying their
      // own type lists.
      return '\0';
    }
  }
}
