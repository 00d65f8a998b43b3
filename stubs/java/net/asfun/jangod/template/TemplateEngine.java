// Stand-in for the jangod template engine (net.asfun.jangod), which no registry serves: renders a template
// file of the workspace with the parts the Wi-Fi file manager pages use: {{ name }} and {{ item.field }}
// (HTML-escaped), {% for x in list %}...{% endfor %}, {% if name %}...{% else %}...{% endif %} and the
// tags of TagLibrary ({% tag helpers %}).
package net.asfun.jangod.template;

import net.asfun.jangod.lib.Tag;
import net.asfun.jangod.lib.TagLibrary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateEngine {

    private static final Pattern TOKEN = Pattern.compile("\\{\\{\\s*(.+?)\\s*\\}\\}|\\{%\\s*(.+?)\\s*%\\}", Pattern.DOTALL);

    private final File workspace;

    public TemplateEngine(String workspace) {
        this.workspace = new File(workspace);
    }

    public String process(String templateFile, Map<String, Object> bindings) throws IOException {
        InputStream in = new FileInputStream(new File(workspace, templateFile));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return render(out.toString("UTF-8"), bindings);
        } finally {
            in.close();
        }
    }

    private String render(String template, Map<String, Object> bindings) {
        List<String[]> tokens = new ArrayList<String[]>();
        Matcher m = TOKEN.matcher(template);
        int last = 0;
        while (m.find()) {
            tokens.add(new String[]{"text", template.substring(last, m.start())});
            tokens.add(m.group(1) != null ? new String[]{"var", m.group(1)} : new String[]{"tag", m.group(2)});
            last = m.end();
        }
        tokens.add(new String[]{"text", template.substring(last)});
        StringBuilder out = new StringBuilder();
        render(tokens, 0, tokens.size(), new HashMap<String, Object>(bindings), out);
        return out.toString();
    }

    // Renders tokens[from, to) into out
    private void render(List<String[]> tokens, int from, int to, Map<String, Object> scope, StringBuilder out) {
        int i = from;
        while (i < to) {
            String[] token = tokens.get(i);
            if ("text".equals(token[0])) {
                out.append(token[1]);
                i++;
            } else if ("var".equals(token[0])) {
                // Filters are not parsed in this stub: a variable such as name|escape is looked up
                // as one whole key and usually renders as an empty string, whereas jangod applies
                // the filters written after the pipe.
                Object value = resolve(scope, token[1]);
                out.append(escape(value == null ? "" : String.valueOf(value)));
                i++;
            } else {
                String[] words = token[1].split("\\s+", 2);
                String name = words[0];
                String helpers = words.length > 1 ? words[1] : "";
                if ("for".equals(name) || "if".equals(name)) {
                    int end = findEnd(tokens, i, to, name);
                    int elseAt = "if".equals(name) ? findElse(tokens, i, end) : -1;
                    if ("for".equals(name)) {
                        String[] parts = helpers.split("\\s+in\\s+", 2);
                        Object items = resolve(scope, parts[1].trim());
                        if (items instanceof Collection) {
                            for (Object item : (Collection<?>) items) {
                                Map<String, Object> inner = new HashMap<String, Object>(scope);
                                inner.put(parts[0].trim(), item);
                                render(tokens, i + 1, end, inner, out);
                            }
                        }
                    } else if (isTrue(resolve(scope, helpers.trim()))) {
                        render(tokens, i + 1, elseAt == -1 ? end : elseAt, scope, out);
                    } else if (elseAt != -1) {
                        render(tokens, elseAt + 1, end, scope, out);
                    }
                    i = end + 1;
                } else {
                    // Only tags added to TagLibrary are known here, so jangod's built-in tags such
                    // as include or extends, like any unregistered name, write nothing in this
                    // stub instead of doing their work.
                    Tag tag = TagLibrary.getTag(name);
                    if (tag != null) {
                        out.append(tag.interpreter(helpers, scope));
                    }
                    i++;
                }
            }
        }
    }

    // The index of the end tag that closes the block opened at start
    private static int findEnd(List<String[]> tokens, int start, int to, String name) {
        int depth = 0;
        for (int i = start + 1; i < to; i++) {
            String[] token = tokens.get(i);
            if (!"tag".equals(token[0])) {
                continue;
            }
            String word = token[1].split("\\s+", 2)[0];
            if (word.equals(name)) {
                depth++;
            } else if (word.equals("end" + name)) {
                if (depth == 0) {
                    return i;
                }
                depth--;
            }
        }
        throw new IllegalArgumentException("{% " + name + " %} has no {% end" + name + " %}");
    }

    // The index of the else of this if block, at its own depth, or -1
    private static int findElse(List<String[]> tokens, int start, int end) {
        int depth = 0;
        for (int i = start + 1; i < end; i++) {
            String[] token = tokens.get(i);
            if (!"tag".equals(token[0])) {
                continue;
            }
            String word = token[1].split("\\s+", 2)[0];
            if ("if".equals(word)) {
                depth++;
            } else if ("endif".equals(word)) {
                depth--;
            } else if ("else".equals(word) && depth == 0) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isTrue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof String) {
            return ((String) value).length() > 0;
        }
        return value != null;
    }

    // Looks up "a.b.c": map keys, then getB()/isB() getters
    private static Object resolve(Map<String, Object> scope, String expression) {
        String[] path = expression.split("\\.");
        Object value = scope.get(path[0]);
        for (int i = 1; i < path.length && value != null; i++) {
            value = property(value, path[i]);
        }
        return value;
    }

    private static Object property(Object target, String name) {
        if (target instanceof Map) {
            return ((Map<?, ?>) target).get(name);
        }
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + suffix, "is" + suffix}) {
            try {
                Method method = target.getClass().getMethod(getter);
                return method.invoke(target);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
