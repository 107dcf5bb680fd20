#!/usr/bin/env python3
"""Android resources for a Maven build, with Debian's aapt (API 29 framework-res).

Called by exec-maven-plugin at generate-sources, after maven-dependency-plugin copied the
AARs (direct and transitive) to target/aar/main and target/aar/test. It
  1. unzips each AAR, puts classes.jar + libs/*.jar contents into target/classes
     (test-only AARs into target/test-classes) so javac, kotlinc and surefire see them;
  2. patches AAR values XML that aapt (v1) rejects (aapt2-only syntax);
  3. runs aapt: R.java for the app package and every AAR package, and resources.ap_;
  4. writes com/android/tools/test_config.properties for Robolectric (binary resources).
Usage: android_res.py <basedir> <builddir> <R package> [extra R package ...]
An extra package (a library whose sources live in this project, using this project's res/)
gets aapt's full R class under its own name.
"""
import os, re, shutil, subprocess, sys, zipfile

base, out, rpkg = sys.argv[1:4]
extra = sys.argv[4:]
framework = os.environ.get("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk")
if not shutil.which("aapt") or not os.path.isfile(framework):
    sys.exit("android_res.py: needs Debian packages: apt-get install -y aapt android-framework-res")

gen = os.path.join(out, "generated-sources", "aapt")
unpacked = os.path.join(out, "aar-unpacked")
for d in (gen, unpacked):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(gen)

def extract_jar(data_or_path, dest):
    with zipfile.ZipFile(data_or_path) as z:
        for n in z.namelist():
            if n.endswith("/") or n == "META-INF/MANIFEST.MF" or n.endswith("module-info.class") \
               or n.startswith("META-INF/versions/") or n.startswith("android/"):  # framework copies: android-all has them
                continue
            target = os.path.join(dest, n)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "wb") as f:
                f.write(z.read(n))

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)')
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR = re.compile(r'<attr\b[^>]*\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', re.S)
ANDROID_ATTR_FORMAT = re.compile(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:[^"]+")|(<attr\b[^>]*\bname="android:[^"]+"[^>]*?)\s+format="[^"]*"')
DROP = re.compile(r'<(overlayable|staging-public-group|staging-public-group-final)\b.*?</\1>', re.S)

def dedupe_styleable(m):
    seen = set()
    def one(a):
        if a.group(1) in seen:
            return ""
        seen.add(a.group(1))
        return a.group(0)
    return m.group(1) + ATTR.sub(one, m.group(2)) + m.group(3)

def add_ids(res_dir, rtxt):
    """Layouts of newer AARs use @id/x before (or without) @+id/x: aapt v1 needs the id declared."""
    ids = {l.split()[2] for l in open(rtxt, encoding="utf-8") if l.startswith("int id ")}
    for sub in (x for x in os.listdir(res_dir) if x.startswith("values")):   # already declared: keep out
        for fn in os.listdir(os.path.join(res_dir, sub)):
            for tag in re.findall(r'<item\b[^>]*>', open(os.path.join(res_dir, sub, fn), encoding="utf-8").read()):
                if 'type="id"' in tag:
                    ids.discard(re.search(r'name="([^"]+)"', tag).group(1))
    ids = sorted(ids)
    if ids:
        os.makedirs(os.path.join(res_dir, "values"), exist_ok=True)
        with open(os.path.join(res_dir, "values", "aapt1_ids.xml"), "w", encoding="utf-8") as f:
            f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in ids))

def fix_values(res_dir):
    """aapt v1 lacks <id name=".."/> (aapt2 syntax) and rejects an attr listed twice in one styleable."""
    for sub in os.listdir(res_dir):
        if not sub.startswith("values"):
            continue
        for fn in os.listdir(os.path.join(res_dir, sub)):
            p = os.path.join(res_dir, sub, fn)
            s = open(p, encoding="utf-8").read()
            t = ID_TAG.sub(r'<item type="id" name="\1"/>', s)
            t = STYLEABLE.sub(dedupe_styleable, t)
            t = DROP.sub("", t)
            # <attr name="android:alpha" format="float"/> in a styleable: aapt v1 says "already defined"
            t = ANDROID_ATTR_FORMAT.sub(lambda m: (m.group(1) + m.group(2)) if m.group(1) else m.group(3), t)
            if t != s:
                open(p, "w", encoding="utf-8").write(t)

res_args = ["-S", os.path.join(base, "src", "main", "res")]
pkgs, seen_aars, aar_assets = [], set(), []
for scope in ("main", "test"):
    dest = os.path.join(out, "classes" if scope == "main" else "test-classes")
    os.makedirs(dest, exist_ok=True)
    src = os.path.join(out, "aar", scope)
    for fn in sorted(os.listdir(src)) if os.path.isdir(src) else []:
        if not fn.endswith(".aar") or fn in seen_aars:
            continue
        seen_aars.add(fn)
        d = os.path.join(unpacked, fn[:-4])
        with zipfile.ZipFile(os.path.join(src, fn)) as z:
            z.extractall(d)
        jars = [os.path.join(d, "classes.jar")]
        if os.path.isdir(os.path.join(d, "libs")):
            jars += [os.path.join(d, "libs", j) for j in os.listdir(os.path.join(d, "libs")) if j.endswith(".jar")]
        for j in jars:
            if os.path.isfile(j):
                extract_jar(j, dest)
        if os.path.isdir(os.path.join(d, "assets")):
            aar_assets.append(os.path.join(d, "assets"))
        res = os.path.join(d, "res")
        rtxt = os.path.join(d, "R.txt")
        if os.path.isdir(res) and os.listdir(res):
            fix_values(res)
            if os.path.isfile(rtxt):
                add_ids(res, rtxt)
            res_args += ["-S", res]
        m = re.search(r'package="([^"]+)"', open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read())
        if m and os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0 and m.group(1) != rpkg:
            pkgs.append((m.group(1), rtxt))

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
       "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
       "-I", framework, *res_args,
       "-J", gen, "-F", os.path.join(out, "resources.ap_")]
assets = os.path.join(base, "src", "main", "assets")
# As an APK build merges them: the AARs' assets (libphonenumber's metadata), then the app's own on top.
merged_assets = os.path.join(out, "merged-assets")
shutil.rmtree(merged_assets, ignore_errors=True)
for a in aar_assets + ([assets] if os.path.isdir(assets) else []):
    shutil.copytree(a, merged_assets, dirs_exist_ok=True)
if os.path.isdir(merged_assets):
    cmd += ["-A", merged_assets]
symbols = os.path.join(out, "aapt-symbols")
os.makedirs(symbols, exist_ok=True)
cmd += ["--output-text-symbols", symbols]
if extra:
    cmd += ["--extra-packages", ":".join(extra)]
subprocess.run(cmd, check=True)

# R classes of the AARs: only each AAR's own symbols (its R.txt), with the values aapt just
# assigned (aapt's --extra-packages would copy the whole table into every package: ~30x bigger).
merged = {}
for line in open(os.path.join(symbols, "R.txt"), encoding="utf-8"):
    parts = line.split(None, 3)
    if len(parts) == 4:
        merged[(parts[1], parts[2])] = (parts[0], parts[3].strip())
missing = 0
for pkg, rtxt in sorted(set(pkgs)):
    by_type = {}
    for line in open(rtxt, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) < 3 or (parts[1], parts[2]) not in merged:
            missing += len(parts) >= 3
            continue
        jtype, value = merged[(parts[1], parts[2])]
        if jtype == "int[]":
            decl = "public static final int[] %s = %s;" % (parts[2], value)
        else:
            decl = "public static final int %s = %s;" % (parts[2], value)
        by_type.setdefault(parts[1], []).append(decl)
    pdir = os.path.join(gen, *pkg.split("."))
    os.makedirs(pdir, exist_ok=True)
    with open(os.path.join(pdir, "R.java"), "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n" % pkg)
        for t in sorted(by_type):
            f.write("  public static final class %s {\n    %s\n  }\n" % (t, "\n    ".join(by_type[t])))
        f.write("}\n")
if missing:
    print("android_res.py: %d AAR symbols not in the linked table (left out of their R)" % missing)

cfg_dir = os.path.join(out, "test-classes", "com", "android", "tools")
os.makedirs(cfg_dir, exist_ok=True)
with open(os.path.join(cfg_dir, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
    f.write("android_resource_apk=%s\n" % os.path.join(out, "resources.ap_"))
    f.write("android_custom_package=%s\n" % rpkg)
