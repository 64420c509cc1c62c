// Stand-in for Luban's CompressionPredicate (top.zibin.luban), written for this project: not the library's code.
package top.zibin.luban;

public interface CompressionPredicate {

    /**
     * false leaves the file at path as it is.
     */
    boolean apply(String path);
}
