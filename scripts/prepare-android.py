#!/usr/bin/env python3
"""Run by Maven in generate-sources, after the AARs are copied to target/aar/<scope>/.

Maven puts no AAR on a class path, so this unpacks each one: the classes of compile-scope AARs go to
target/classes, those of test-scope AARs to target/test-classes. Then Debian's aapt makes R (for the
app and each library package) and the resource apk that Robolectric loads, and the test config
that points Robolectric at them.
"""
import glob, os, re, subprocess, zipfile

target = "target"
manifest = os.path.abspath("src/main/AndroidManifest.xml")
resource_apk = os.path.abspath(os.path.join(target, "resources.ap_"))
framework = "/usr/share/android-framework-res/framework-res.apk"

res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, "aar", "*", "*.aar"))):
    scope = os.path.basename(os.path.dirname(aar))
    unpacked = os.path.join(target, "aar-unpacked", os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(unpacked)
    classes = os.path.join(target, "test-classes" if scope == "test" else "classes")
    for jar in [os.path.join(unpacked, "classes.jar")] + glob.glob(os.path.join(unpacked, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    if scope == "test":
        continue
    if os.path.isdir(os.path.join(unpacked, "res")):
        res_dirs += ["-S", os.path.join(unpacked, "res")]
    with open(os.path.join(unpacked, "AndroidManifest.xml")) as f:
        packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

r_dir = os.path.join(target, "generated-sources", "r")
os.makedirs(r_dir, exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
                "-S", "src/main/res"] + res_dirs + ["-J", r_dir, "--extra-packages", ":".join(sorted(set(packages))),
                "-F", resource_apk], check=True)

config_dir = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ths.dock.launcher\n"
            % (manifest, resource_apk))
