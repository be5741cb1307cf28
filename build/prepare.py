#!/usr/bin/env python3
"""Does for the Maven build what Android's Gradle build would do before compiling.

Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the AARs to
target/aars:
  1. unpacks each AAR: its classes.jar and libs/*.jar go into target/classes (so that kotlinc, javac
     and the tests see them), its res/ is handed to aapt;
  2. fills target/src with src/main/java less the files in left-out.txt, and stubs/*/ (but stubs/server);
  3. links src/main/res with the libraries' res with Debian's aapt, into target/resources.ap_ and one
     R class for the app's packages and each library's package (one id space);
  4. writes BuildConfig for the packages that read it;
  5. writes com/android/tools/test_config.properties, by which Robolectric finds the app.
The support-library and android.arch AARs repeat androidx's resources under older names: their R
classes are written from the same ids, their res is not linked again. aapt (v1) does not know some
forms that aapt2 reads (<id>, <macro>, an attr defined twice), so the libraries' values are rewritten
into those it knows, in target/res.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = sys.argv[1]  # Debian's framework-res.apk (Android 10), which aapt links against
ANDROID_ALL = sys.argv[2]  # the android.jar the app runs on (Robolectric's android-all)
APP = "zenmeto.cn.xiaohui"
# Packages the code imports R from; they share the app's ids.
CODE_R = [APP, "zenmeto.cn.xiaohui.videomeeting", "zenmeto.cn.xiaohui.rc", "zenmeto.cn.powerbabe.mail",
          "com.example.xh_resource_slot", "me.jessyan.art", "com.lanvalor.xhcommonlib", "org.jitsi.meet.mysdk",
          "com.lanvalor.xhbase", "zenmeto.cn.xiaohui.cof", "zenmeto.com.xhbizlib", "zenmeto.cn.xhwebrtclib",
          "zenmeto.cn.xiaohui.user", "zenmeto.cn.xiaohui.matisse", "zenmeto.cn.xiaohui.dev.shortvideo",
          "com.lxj.xpopup"]
# BuildConfig of the packages that read one and have none in the tree, in the app's own
# build variant (DEBUG, "rc"), as the other modules' BuildConfig files have it.
BUILD_CONFIG = [APP, "com.lanvalor.xhcommonlib", "zenmeto.cn.log"]
# Packages whose code names ButterKnife's R2 (the R of a library module, as its Gradle plugin writes it).
R2 = ["zenmeto.cn.powerbabe.mail"]
GEN = os.path.join(T, "generated-sources", "android")


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    old = open(path, encoding="utf-8").read() if os.path.exists(path) else None
    if old != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)


def unpack_aars():
    """Unpacks each AAR once; returns [(name, package, res dir or None, R.txt or None)]."""
    libs = []
    src = os.path.join(T, "aars")
    for aar in sorted(os.listdir(src)) if os.path.isdir(src) else []:
        name = aar[:-4]
        dest = os.path.join(T, "aar", name)
        if not os.path.exists(os.path.join(dest, "AndroidManifest.xml")):
            with zipfile.ZipFile(os.path.join(src, aar)) as z:
                z.extractall(dest)
        stamp = os.path.join(T, "classes", "META-INF", "aar", name)
        if not os.path.exists(stamp):
            jars = [os.path.join(dest, "classes.jar")]
            libdir = os.path.join(dest, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in sorted(os.listdir(libdir)) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            # The .kotlin_module files let kotlinc find the libraries' top-level functions.
                            if entry.endswith(".class") and not entry.endswith("module-info.class") \
                                    and not entry.startswith("META-INF/") \
                                    or entry.startswith("META-INF/") and entry.endswith(".kotlin_module"):
                                z.extract(entry, os.path.join(T, "classes"))
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, "w").close()
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(dest, "res")
        rtxt = os.path.join(dest, "R.txt")
        libs.append((name, package, res if os.path.isdir(res) else None, rtxt if os.path.exists(rtxt) else None))
    return libs


def link_tree(src, dest, skip=()):
    for dirpath, _, files in os.walk(src):
        rel = os.path.relpath(dirpath, src)
        for f in files:
            relf = os.path.normpath(os.path.join(rel, f))
            if relf in skip:
                continue
            target = os.path.join(dest, relf)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            if os.path.exists(target):
                raise SystemExit(f"{relf} stands in two source folders")
            try:
                os.link(os.path.join(dirpath, f), target)
            except OSError:
                shutil.copy2(os.path.join(dirpath, f), target)


# Code generated for a class (a ButterKnife binding, an ARouter injector) waits while that class is left out.
COMPANION = re.compile(r"(.+?)(?:\$\$ARouter\$\$Autowired|(?:\$\w+)*_ViewBinding)\.(?:java|kt)$")


def waiting(src, left):
    out = set()
    for dirpath, _, files in os.walk(src):
        for f in files:
            m = COMPANION.match(f)
            if m:
                base = os.path.relpath(os.path.join(dirpath, m.group(1)), src)
                if base + ".java" in left or base + ".kt" in left:
                    out.add(os.path.relpath(os.path.join(dirpath, f), src))
    return out


def sources():
    out = os.path.join(T, "src")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    left = set()
    lo = os.path.join(ROOT, "left-out.txt")
    if os.path.exists(lo):
        for line in open(lo, encoding="utf-8"):
            line = line.split("#")[0].strip()
            if line:
                left.add(os.path.normpath(os.path.relpath(line, "src/main/java")))
    src = os.path.join(ROOT, "src", "main", "java")
    link_tree(src, out, left | waiting(src, left))
    stubs = os.path.join(ROOT, "stubs")
    if os.path.isdir(stubs):
        for lib in sorted(os.listdir(stubs)):
            # stubs/server is the servers' stand-in, a program of its own (build/server.sh).
            if lib != "server" and os.path.isdir(os.path.join(stubs, lib)):
                link_tree(os.path.join(stubs, lib), out)
    delombok(out)


def delombok(out):
    """Writes lombok's accessors into the build's copy of each file that uses lombok, with lombok's own
    delombok, so that Kotlin sees them without Kotlin's lombok plugin: that plugin (1.7.21) loops
    ("Recursion detected in a lazy value") on a Java annotation that holds constants, such as PushType."""
    lombok = os.path.join(ANDROID_ALL.split("/org/robolectric/")[0], "org/projectlombok/lombok/1.18.34/lombok-1.18.34.jar")
    tmp = os.path.join(T, "delombok")
    for dirpath, _, files in os.walk(out):
        for f in files:
            path = os.path.join(dirpath, f)
            if f.endswith(".java") and "import lombok." in open(path, encoding="utf-8", errors="replace").read():
                shutil.rmtree(tmp, ignore_errors=True)
                subprocess.run(["java", "-jar", lombok, "delombok", "--encoding=UTF-8", "-d", tmp, path],
                               stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
                os.unlink(path)  # a hard link to the file in src/main/java
                shutil.copy(os.path.join(tmp, f), path)


def too_new(path):
    """Folders for Android 11 and later name framework resources that aapt's framework-res (10) lacks."""
    m = re.search(r"-v(\d+)(-|$)", os.path.basename(path))
    return m is not None and int(m.group(1)) > 29


def framework_attrs():
    """Names of the attrs in aapt's framework-res, and ids of all attrs in android-all."""
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], check=True, capture_output=True, text=True).stdout
    known = set(re.findall(r"spec resource 0x\w+ android:attr/(\w+):", dump))
    javap = os.path.join(os.environ.get("JAVA_HOME", ""), "bin", "javap")
    out = subprocess.run([javap if os.path.exists(javap) else "javap", "-constants", "-cp", ANDROID_ALL, "android.R$attr"],
                         check=True, capture_output=True, text=True).stdout
    ids = {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (-?\d+);", out)}
    return known, ids


def attr_defines(el):
    return el.get("format") is not None or len(el) > 0


def rewrite_res(dirs, known):
    """Copies the res dirs into target/res/<n>, values rewritten into what aapt v1 reads.

    Returns the new dirs, and for each declare-styleable the framework attrs that aapt does not know
    (added back to R afterwards)."""
    macros, seen_attr, later = {}, set(), {}
    parsed = []
    for n, d in enumerate(dirs):
        for dirpath, _, files in os.walk(d):
            for f in files:
                p = os.path.join(dirpath, f)
                if os.path.basename(dirpath).startswith("values") and f.endswith(".xml") and not too_new(dirpath):
                    tree = ET.parse(p)
                    for m in tree.getroot().findall("macro"):
                        macros[m.get("name")] = (m.text or "").strip()
                    parsed.append((n, p, tree))
    macro_re = re.compile(r"@macro/([A-Za-z0-9_.]+)")

    def unmacro(text):
        for _ in range(5):
            text = macro_re.sub(lambda m: macros.get(m.group(1), m.group(0)), text)
        return text

    out_dirs = []
    for n, d in enumerate(dirs):
        out = os.path.join(T, "res", str(n))
        shutil.rmtree(out, ignore_errors=True)
        out_dirs.append(out)
        os.makedirs(out)
        for dirpath, _, files in os.walk(d):
            rel = os.path.relpath(dirpath, d)
            if os.path.basename(dirpath).startswith("values") or too_new(dirpath):
                continue
            for f in files:
                p = os.path.join(dirpath, f)
                target = os.path.join(out, rel, f)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                if f.endswith(".xml"):
                    text = open(p, encoding="utf-8").read()
                    new = unmacro(text)
                    if os.path.basename(dirpath).startswith("layout"):
                        new = new.replace('"@id/', '"@+id/')
                    if new != text:
                        write(target, new)
                        continue
                os.link(p, target) if os.stat(p).st_dev == os.stat(T).st_dev else shutil.copy2(p, target)
    for n, p, tree in parsed:
        root = tree.getroot()
        for el in list(root):
            if el.tag == "macro":
                root.remove(el)
            elif el.tag == "id":
                el.tag = "item"
                el.set("type", "id")
            elif el.tag == "dimen" and (el.text or "").strip().endswith("%"):
                el.tag = "item"
                el.set("type", "dimen")
                el.set("format", "fraction")
            elif el.tag == "attr":
                name = el.get("name")
                if attr_defines(el):
                    if name in seen_attr:
                        root.remove(el)
                    seen_attr.add(name)
        for el in root.iter("style"):
            for item in list(el):
                if item.get("name", "").startswith("android:") and item.get("name")[8:] not in known:
                    el.remove(item)
        for styleable in root.findall("declare-styleable"):
            names = set()
            for a in list(styleable):
                name = a.get("name")
                if a.tag != "attr":
                    continue
                if name.startswith("android:") and name[8:] not in known:
                    later.setdefault(styleable.get("name"), set()).add(name[8:])
                    styleable.remove(a)
                    continue
                if name in names:
                    styleable.remove(a)
                    continue
                names.add(name)
                if attr_defines(a):
                    if name in seen_attr or name.startswith("android:"):
                        for k in list(a.attrib):
                            if k != "name":
                                del a.attrib[k]
                        for c in list(a):
                            a.remove(c)
                    seen_attr.add(name)
        for el in root.iter():
            if el.text and "@macro/" in el.text:
                el.text = unmacro(el.text)
        rel = os.path.relpath(p, dirs[n])
        target = os.path.join(T, "res", str(n), rel)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        tree.write(target, encoding="utf-8", xml_declaration=True)
    return out_dirs, later


def parse_symbols(path, children=None):
    """R.txt as {(type, name): (java type, value)}; children gets each styleable's index fields."""
    symbols, current = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"(int\[\]|int) (\w+) (\w+) (.*)$", line.strip())
        if m:
            symbols[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
            if m.group(1) == "int[]":
                current = m.group(3)
            elif m.group(2) == "styleable" and children is not None and current:
                children.setdefault(current, []).append(m.group(3))
    return symbols


def add_framework_attrs(symbols, children, later, ids):
    """Puts the framework attrs that aapt did not know back into their styleables, in id order."""
    for styleable, names in later.items():
        key = ("styleable", styleable.replace(".", "_"))
        if key not in symbols:
            continue
        values = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", symbols[key][1])]
        prefix = key[1] + "_"
        entries = [(values[int(symbols[("styleable", c)][1])], c) for c in children.get(key[1], [])]
        for n in names:
            if n in ids:
                entries.append((ids[n], prefix + "android_" + n))
        entries.sort()
        symbols[key] = ("int[]", "{ " + ", ".join(f"0x{v:08x}" for v, _ in entries) + " }")
        for i, (_, name) in enumerate(entries):
            symbols[("styleable", name)] = ("int", str(i))


def r_java(package, symbols, only=None):
    by_type = {}
    for (typ, name), (jt, value) in symbols.items():
        if only is not None and (typ, name) not in only:
            continue
        by_type.setdefault(typ, []).append((name, jt, value))
    lines = [f"/* Written by build/prepare.py from aapt's symbols. */", f"package {package};", "",
             "public final class R {"]
    for typ in sorted(by_type):
        lines.append(f"  public static final class {typ} {{")
        for name, jt, value in sorted(by_type[typ]):
            lines.append(f"    public static {'final ' if jt == 'int' else ''}{jt} {name} = {value};")
        lines.append("  }")
    lines.append("}")
    return "\n".join(lines) + "\n"


def resources(libs):
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    dirs = [os.path.join(ROOT, "src", "main", "res")]
    dirs = [d for d in dirs if os.path.isdir(d)]
    dirs += [res for _, package, res, _ in libs
             if res and not package.startswith(("android.support.", "android.arch."))]
    known, ids = framework_attrs()
    res_dirs, later = rewrite_res(dirs, known)
    rdir = os.path.join(T, "r")
    os.makedirs(rdir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", FRAMEWORK, "-F", os.path.join(T, "resources.ap_"), "-m", "-J", rdir, "--output-text-symbols", rdir]
    for d in res_dirs:
        cmd += ["-S", d]
    # aapt v1 takes one assets dir: the app's src/main/assets over the libraries' assets.
    assets = os.path.join(T, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    for d in [os.path.join(T, "aar", name, "assets") for name, _, _, _ in libs] + [os.path.join(ROOT, "src", "main", "assets")]:
        if os.path.isdir(d):
            shutil.copytree(d, assets, dirs_exist_ok=True)
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    children = {}
    symbols = parse_symbols(os.path.join(rdir, "R.txt"), children)
    add_framework_attrs(symbols, children, later, ids)
    for package in CODE_R:
        write(os.path.join(GEN, *package.split("."), "R.java"), r_java(package, symbols))
    for package in R2:
        write(os.path.join(GEN, *package.split("."), "R2.java"),
              r_java(package, symbols).replace("public final class R {", "public final class R2 {"))
    done = set(CODE_R)
    for _, package, _, rtxt in libs:
        if rtxt and package not in done:
            done.add(package)
            only = set(parse_symbols(rtxt))
            if only:
                write(os.path.join(GEN, *package.split("."), "R.java"), r_java(package, symbols, only))


def build_config():
    for package in BUILD_CONFIG:
        write(os.path.join(GEN, *package.split("."), "BuildConfig.java"),
              f"/* Written by build/prepare.py, as Android's build writes it. */\npackage {package};\n\n"
              f"public final class BuildConfig {{\n"
              f"  public static final boolean DEBUG = Boolean.parseBoolean(\"true\");\n"
              f"  public static final String APPLICATION_ID = \"{package}\";\n"
              f"  public static final String BUILD_TYPE = \"rc\";\n}}\n")


def test_config():
    write(os.path.join(T, "test-classes", "com", "android", "tools", "test_config.properties"),
          f"android_merged_manifest={os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')}\n"
          f"android_resource_apk={os.path.join(T, 'resources.ap_')}\n"
          f"android_custom_package={APP}\n")


if __name__ == "__main__":
    libs = unpack_aars()
    sources()
    resources(libs)
    build_config()
    test_config()
