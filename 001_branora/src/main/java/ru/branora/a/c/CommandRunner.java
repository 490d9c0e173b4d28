/*
 * Runs an external command as a child process, with its standard output and error redirected to
 * temporary files, waits up to 30 seconds, logs the outcome and returns the exit code. Each call
 * on the process, and each boxing of an int for logging, goes through a wrapper method. On first
 * use the wrapper binds a method-handle call site through the bootstrap At, which decodes a char
 * array into a class name, method name and descriptor. Linkage keeps one slot per wrapper holding
 * either the bound site or the LinkageError, so later calls reuse the site or rethrow the error.
 * rethrow and pass throw checked exceptions without declaring them.
 */
package ru.branora.a.c;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс для выполнения утилит командной строки.
 */
public class CommandRunner
{
    private static final Logger log = LoggerFactory.getLogger(CommandRunner.class);

    /**
     * @param command   параметр команды.
     * @param timeoutInSec   не используется, ожидание всегда 30 сек.
     * @return возвращает код завершения команды или -1.
     */
    private static int execute(List command, int timeoutInSec)
    {
        // Catches every Throwable, including an IOException from temp-file creation or the
        // timeout, and rethrows it unchanged through rethrow, so no throws clause is needed.
        try
        {
            // Stays -1 when the wait is interrupted, and that is what gets returned.
            int exitValue = -1;
            // Вывод пишется в файлы, чтобы команда с большим выводом не вставала на полном канале
            final File out = File.createTempFile("command", ".out");
            final File err = File.createTempFile("command", ".err");

            try
            {
                // The builder is passed as Object to a call site whose target takes one argument
                // and returns the Process.
                final Process process = newProcess(new ProcessBuilder(command).redirectOutput(out).redirectError(err));
                // The literal 30 is used here, not timeoutInSec. A false result means the time ran
                // out.
                if (!waitFor(process, 30, TimeUnit.SECONDS))
                {
                    // Не уложились в таймаут
                    log.error(k.z(""),
                            StringUtils.join(command, k.z("")),
                            boxTimeout(30));
                    // Kills the child before throwing, so it does not outlive the failed call. The
                    // IOException then passes through finally, which deletes both files.
                    process.destroyForcibly();
                    throw new IOException(k.z(""));
                }

                exitValue = exitValue(process);

                log.debug(k.z(""),
                        StringUtils.join(command, k.z("")),
                        boxExitCode(exitValue)
                );

                // Reads the whole output file into memory only to log it, so very large output
                // costs memory here.
                log.info(k.z(""),
                        FileUtils.readFileToString(out, k.z("")));

                // Standard error is read and logged only for a non-zero exit code.
                if (0 != exitValue)
                {
                    log.error(k.z(""),
                            FileUtils.readFileToString(err, k.z("")));

                }

            }
            catch (InterruptedException e)
            {
                log.error(k.z(""), e);
                // Sets the interrupt flag again so callers can still see the interruption. The
                // method then returns -1.
                Thread.currentThread().interrupt();
            }
            finally
            {
                // Runs on every path, including the timeout exception.
                FileUtils.deleteQuietly(out);
                FileUtils.deleteQuietly(err);
            }

            return exitValue;
        }
        catch (Throwable undeclared)
        {
            // rethrow never returns. Its RuntimeException return type only lets this line compile
            // as a throw.
            throw rethrow(undeclared);
        }
    }

    /**
     * Public entry point. It passes 30, which the private overload ignores in favour of its own
     * literal.
     */
    public static int execute(List command)
    {
        return execute(command, 30);
    }

    // Bootstrap-метод: расшифровывает описание вызываемого метода и связывает точку вызова с ним
    private static Object At(Object lookup, Object name, Object type, Object data)
    {
        // st is set to 2 at the start of the first pass, so the loop body runs once. Any exception
        // ends the loop and surfaces as BootstrapMethodError.
        int st = 0;
        Exception rt = null;
        while (st == 0)
        {
            MethodHandle h;
            try
            {
                st = 2;
                int mix0 = 0;
                int mix1 = 0;
                int mix2 = 0;
                int mix3 = 0;
                int[] key = new int[4];
                char[] keyChars;
                try
                {
                    // name may arrive as char[] or String. A failed cast falls back to converting
                    // the String.
                    keyChars = (char[]) name;
                }
                catch (Exception ex)
                {
                    keyChars = ((String) name).toCharArray();
                }
                // The key is built from the first eight chars of name, two per int, with the odd
                // index in the high half. For example, chars 0x61 and 0x62 give key[0] =
                // 0x00620061. A shorter name throws, which ends in BootstrapMethodError.
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                char[] md;
                try
                {
                    md = (char[]) data;
                }
                catch (Exception ex)
                {
                    md = ((String) data).toCharArray();
                }
                // md is decoded in place. At the start of each 8-char block the four mix words
                // advance by 48 rounds, and their state carries over from block to block.
                for (int pos = 0; pos < md.length; pos++)
                {
                    if (pos % 8 == 0)
                    {
                        for (int round = 0; round <= 47; round++)
                        {
                            // Each step adds a shifted and xored copy of the partner word, plus
                            // key word round % 4, plus the round number. int overflow wraps
                            // around.
                            mix1 += mix0 + (mix0 << 6 ^ mix0 >> 8) + (key[round % 4] + round);
                            mix0 += mix1 + (mix1 << 6 ^ mix1 >> 8) + (key[round % 4] + round);
                            mix3 += mix2 + (mix2 << 6 ^ mix2 >> 8) + (key[round % 4] + round);
                            mix2 += mix3 + (mix3 << 6 ^ mix3 >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Positions 0 and 4 use the high 16 bits of mix0, and 2 and 6 the high 16 bits
                    // of mix2. Positions 1 and 5 use the low 16 bits of mix1, and 3 and 7 the low
                    // 16 bits of mix3, because the char cast drops the rest.
                    switch (pos % 8)
                    {
                        case 0:
                            md[pos] = (char) (mix0 >> 16 ^ md[pos]);
                            break;
                        case 1:
                            md[pos] = (char) (mix1 ^ md[pos]);
                            break;
                        case 2:
                            md[pos] = (char) (mix2 >> 16 ^ md[pos]);
                            break;
                        case 3:
                            md[pos] = (char) (mix3 ^ md[pos]);
                            break;
                        case 4:
                            md[pos] = (char) (mix0 >> 16 ^ md[pos]);
                            break;
                        case 5:
                            md[pos] = (char) (mix1 ^ md[pos]);
                            break;
                        case 6:
                            md[pos] = (char) (mix2 >> 16 ^ md[pos]);
                            break;
                        case 7:
                            md[pos] = (char) (mix3 ^ md[pos]);
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: md[0] is a kind code and md[1] is the class-name length n, with
                // the name from index 2. md[n+2] is the method-name length m, with the name from
                // n+3, and the descriptor runs to the end. With n=3 and m=4, the class is at 2-4,
                // m is at 5, the name at 6-9 and the descriptor from 10.
                Class<?> owner = Class.forName(new String(md, 2, md[1]));
                switch (md[0])
                {
                    // 184 - код инструкции invokestatic
                    case (char) 184:
                        h = ((MethodHandles.Lookup) lookup).findStatic(owner,
                                new String(md, md[1] + 3, md[md[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(md, md[1] + md[md[1] + 2] + 3,
                                        md.length - (md[1] + md[md[1] + 2] + 3)), CommandRunner.class.getClassLoader()));
                        break;
                    // Any code other than 184 resolves a virtual method, whose receiver becomes
                    // the handle's first parameter.
                    default:
                        h = ((MethodHandles.Lookup) lookup).findVirtual(owner,
                                new String(md, md[1] + 3, md[md[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(md, md[1] + md[md[1] + 2] + 3,
                                        md.length - (md[1] + md[md[1] + 2] + 3)), CommandRunner.class.getClassLoader()));
                        break;
                }
                // Adapts the handle to the site's type, for example Object parameters to the
                // owner's real types. A mismatch throws and ends in BootstrapMethodError.
                h = h.asType((MethodType) type);
                return new ConstantCallSite(h);
            }
            catch (Exception ss)
            {
                rt = ss;
            }
        }
        throw new BootstrapMethodError();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the throwable is thrown as it is, even when checked.
        throw (T) thrown;
    }

    private static Process newProcess(Object target){
// Slot 0. The bootstrap gets this class's lookup, a name, the site type and the data, in that
// order. invokeExact needs the exact (Object)Process type. A failure from the target is rethrown
// by pass, so the null return is not reached.
Linkage linked=Linkage.cells.get(0);if(linked==null){try{linked=Linkage.keep(0,Linkage.site(lookupBootstrap(),MethodHandles.lookup(),"",newProcessType(),""),null);}catch(LinkageError error){linked=Linkage.keep(0,null,error);}}MethodHandle handle;try{handle=((CallSite)linked.get()).getTarget();return (Process)handle.invokeExact(target);}catch(Throwable thrown){Linkage.pass(thrown);return null;}}
    private static MethodHandle lookupBootstrap(){
// Slot 1 caches a handle to a static method of this class with bootstrapType's signature. A
// reflective failure is turned into a LinkageError and kept in the slot.
Linkage linked=Linkage.cells.get(1);if(linked==null){try{linked=Linkage.keep(1,MethodHandles.lookup().findStatic(CommandRunner.class,"",bootstrapType()),null);}catch(ReflectiveOperationException error){linked=Linkage.keep(1,null,Linkage.failure(error));}catch(LinkageError error){linked=Linkage.keep(1,null,error);}}return (MethodHandle)linked.get();}
    private static MethodType bootstrapType(){
// Matches At's signature: four Object parameters and an Object result.
MethodType type;Class<?>[] parameters={Object.class, Object.class, Object.class, Object.class};type = MethodType.methodType(Object.class,parameters);return type;}
    private static MethodType newProcessType(){
MethodType type;Class<?>[] parameters={Object.class};type = MethodType.methodType(Process.class,parameters);return type;}
    private static boolean waitFor(Object target,long timeout,Object unit) throws InterruptedException{
// Slot 2, with type (Object, long, Object)boolean. The literal false is not reached after pass
// throws.
Linkage linked=Linkage.cells.get(2);if(linked==null){try{linked=Linkage.keep(2,Linkage.site(lookupBootstrap(),MethodHandles.lookup(),"",waitForType(),""),null);}catch(LinkageError error){linked=Linkage.keep(2,null,error);}}MethodHandle handle;try{handle=((CallSite)linked.get()).getTarget();return (boolean)handle.invokeExact(target,timeout,unit);}catch(Throwable thrown){Linkage.pass(thrown);return false;}}
    private static MethodType waitForType(){
MethodType type;Class<?>[] parameters={Object.class,long.class,Object.class};type = MethodType.methodType(boolean.class,parameters);return type;}
    private static Integer boxTimeout(int value){
// Slot 3. It shares its type with boxExitCode but has its own slot, and so its own site.
Linkage linked=Linkage.cells.get(3);if(linked==null){try{linked=Linkage.keep(3,Linkage.site(lookupBootstrap(),MethodHandles.lookup(),"",intToIntegerType(),""),null);}catch(LinkageError error){linked=Linkage.keep(3,null,error);}}MethodHandle handle;try{handle=((CallSite)linked.get()).getTarget();return (Integer)handle.invokeExact(value);}catch(Throwable thrown){Linkage.pass(thrown);return null;}}
    private static MethodType intToIntegerType(){
MethodType type;Class<?>[] parameters={int.class};type = MethodType.methodType(Integer.class,parameters);return type;}
    private static int exitValue(Object target){
// Slot 4, with type (Object)int.
Linkage linked=Linkage.cells.get(4);if(linked==null){try{linked=Linkage.keep(4,Linkage.site(lookupBootstrap(),MethodHandles.lookup(),"",processToIntType(),""),null);}catch(LinkageError error){linked=Linkage.keep(4,null,error);}}MethodHandle handle;try{handle=((CallSite)linked.get()).getTarget();return (int)handle.invokeExact(target);}catch(Throwable thrown){Linkage.pass(thrown);return -1;}}
    private static MethodType processToIntType(){
MethodType type;Class<?>[] parameters={Object.class};type = MethodType.methodType(int.class,parameters);return type;}
    private static Integer boxExitCode(int value){
// Slot 5, with type (int)Integer.
Linkage linked=Linkage.cells.get(5);if(linked==null){try{linked=Linkage.keep(5,Linkage.site(lookupBootstrap(),MethodHandles.lookup(),"",intToIntegerType(),""),null);}catch(LinkageError error){linked=Linkage.keep(5,null,error);}}MethodHandle handle;try{handle=((CallSite)linked.get()).getTarget();return (Integer)handle.invokeExact(value);}catch(Throwable thrown){Linkage.pass(thrown);return null;}}
    private static InputStream getInputStream(Object target){
// Slot 6. It shares processToStreamType with slot 7.
Linkage linked=Linkage.cells.get(6);if(linked==null){try{linked=Linkage.keep(6,Linkage.site(lookupBootstrap(),MethodHandles.lookup(),"",processToStreamType(),""),null);}catch(LinkageError error){linked=Linkage.keep(6,null,error);}}MethodHandle handle;try{handle=((CallSite)linked.get()).getTarget();return (InputStream)handle.invokeExact(target);}catch(Throwable thrown){Linkage.pass(thrown);return null;}}
    private static MethodType processToStreamType(){
MethodType type;Class<?>[] parameters={Object.class};type = MethodType.methodType(InputStream.class,parameters);return type;}
    private static InputStream getErrorStream(Object target){
// Slot 7, with type (Object)InputStream.
Linkage linked=Linkage.cells.get(7);if(linked==null){try{linked=Linkage.keep(7,Linkage.site(lookupBootstrap(),MethodHandles.lookup(),"",processToStreamType(),""),null);}catch(LinkageError error){linked=Linkage.keep(7,null,error);}}MethodHandle handle;try{handle=((CallSite)linked.get()).getTarget();return (InputStream)handle.invokeExact(target);}catch(Throwable thrown){Linkage.pass(thrown);return null;}}

 private static final class Linkage {
  
  /**
   * Eight slots, indexed 0 to 7, one per wrapper above.
   */
  static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells=new java.util.concurrent.atomic.AtomicReferenceArray<Linkage>(8);
  
  /**
   * Only one of these is used. If error is set, get throws it and ignores value.
   */
  final Object value;final LinkageError error;
  
  Linkage(final Object value,final LinkageError error){this.value=value;this.error=error;}
  
  /**
   * When first calls race, compareAndSet keeps the first Linkage stored and every caller returns
   * that one, so all of them use the same site or error.
   */
  static Linkage keep(final int i,final Object value,final LinkageError error){cells.compareAndSet(i,null,new Linkage(value,error));return cells.get(i);}
  
  /**
   * Throws the stored error again on every call, so a failed link is never retried.
   */
  Object get(){if(error!=null)throw error;else return value;}
  
  /**
   * Invokes the bootstrap with args. The result must be a CallSite whose target type equals
   * args[2]. Errors pass through, and any other Throwable is wrapped in BootstrapMethodError.
   */
  static Object site(final MethodHandle f,final Object... args){try{final Object site=f.invokeWithArguments(args);if(!(site instanceof CallSite))throw new ClassCastException();else if(!((CallSite)site).getTarget().type().equals(args[2]))throw new WrongMethodTypeException();else return site;}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}
  }
  
  /**
   * Needs a handle with at least two parameters whose first is a Lookup. Its result is passed
   * through an identity handle for the class in args[2], which checks the result against that
   * class.
   */
  @SuppressWarnings("unused")
  static Object constant(final MethodHandle f,final Object... args){try{if(f.type().parameterCount()<2||f.type().parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();return MethodHandles.identity((Class<?>)args[2]).invoke(f.invokeWithArguments(args));}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}
  }
  
  static LinkageError failure(final ReflectiveOperationException e){
   // A LinkageError cause is returned as it is. Otherwise the exception kind picks the error:
   // access, method and field failures map to their matching errors, and anything else to
   // IncompatibleClassChangeError.
   if(e.getCause() instanceof LinkageError)return (LinkageError)e.getCause();
   
   LinkageError error=new IncompatibleClassChangeError(e.getMessage());
   if(e instanceof IllegalAccessException)
    error=new IllegalAccessError(e.getMessage());
   if(e instanceof NoSuchMethodException)
    error=new NoSuchMethodError(e.getMessage());
   if(e instanceof NoSuchFieldException)
    error=new NoSuchFieldError(e.getMessage());
   // The cause becomes the original cause if there is one, otherwise the exception itself.
   error.initCause(e.getCause()==null?e:e.getCause());
   return error;
   
  }
  
  @SuppressWarnings("unchecked")
  static <T extends Throwable> RuntimeException pass(final Throwable e)throws T{throw (T)e;}
  
 }
 
}
